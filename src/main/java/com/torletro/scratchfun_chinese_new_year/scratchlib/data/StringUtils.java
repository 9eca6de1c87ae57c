package com.torletro.scratchfun_chinese_new_year.scratchlib.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides String manipulation methods.
 */
public class StringUtils {
	/**
	 * Decimal numeric entities only, such as "&#169;".
	 */
	static private final Pattern SEARCH_PATTERN = Pattern.compile("&#[0-9]+;");
	
	/**
	 * Lowercase named entities only; an unmapped one, such as "&hellip;", is copied through
	 * unchanged.
	 */
	static private final Pattern COMMON_PATTERN = Pattern.compile("&[a-z]+;");
	
	static private HashMap<String, String> mappedSymbols = new HashMap<String, String>();
	static {
		mappedSymbols.put("&lt;","<");
		mappedSymbols.put("&gt;",">");
		mappedSymbols.put("&amp;","&");
		mappedSymbols.put("&quot;","\"");
		mappedSymbols.put("&nbsp;"," ");   
		mappedSymbols.put("&reg;","®");   
		mappedSymbols.put("&copy;","©");   
		mappedSymbols.put("&euro;","\u20ac");
	}

	private StringUtils() {
	}
	
	static private StringBuilder convertAlphabet(String htmlString){
		Matcher m = COMMON_PATTERN.matcher(htmlString);
		StringBuilder builder = new StringBuilder();
		int lastEnd = 0;
		while(m.find()) {
			String alphabet = m.group();
			if (m.start() > lastEnd)
				builder.append(htmlString.subSequence(lastEnd, m.start()));
			lastEnd = m.end();

			String matchedSymbol = match(alphabet);
			if (matchedSymbol != null)
				alphabet = matchedSymbol;
			builder.append(alphabet);
		}
		if (lastEnd < htmlString.length())
			builder.append(htmlString.subSequence(lastEnd, htmlString.length()));
		return builder;
	}
	
	/**
	 * Throws on null input. Only "\r\n" pairs are removed; a lone "\n" stays. Numeric entities are
	 * decoded first, so "&#38;lt;" becomes "&lt;" and then "<".
	 */
	public static String convertHtml(String htmlString) {
		htmlString = htmlString.replaceAll("\r\n", "");
		StringBuilder ret = convertAlphabet(convertNumber(htmlString).toString());
		return ret.toString();
	}
	
	public static String match(String s){
		return mappedSymbols.get(s);
	}

	static private StringBuilder convertNumber(String htmlString) {
		Matcher m = SEARCH_PATTERN.matcher(htmlString);
		StringBuilder builder = new StringBuilder();
		int lastEnd = 0;
		while(m.find()) {
			String s = m.group();
			if (m.start() > lastEnd)
				builder.append(htmlString.subSequence(lastEnd, m.start()));
			lastEnd = m.end();
			// "&#169;" yields "169" and then '©'. A digit run too long for int throws
			// NumberFormatException; a value above 0x10FFFF makes toChars throw.
			int codePoint = Integer.valueOf(s.substring(2, s.length() -1));
			builder.append(new String(Character.toChars(codePoint)));
		}
		if (lastEnd < htmlString.length())
			builder.append(htmlString.subSequence(lastEnd, htmlString.length()));
		return builder;
	}
	
	// Stops at the first '&' that does not start a known entity.
	public static final String unescapeHTML(String string, int position){
	    // Searches from position so text before it is never changed.
	    int j=string.indexOf("&", position);
	 
	    if(j>=0) {
	        int k=string.indexOf(";",j);
	 
	        if(k>j) {
	            // Include the ';' so rep matches a key such as "&amp;".
	            k++;
	            String rep=string.substring(j, k);
	 
	            String replace = mappedSymbols.get(rep);
	            // Every mapped value is one character, so resuming at j+1 starts just after it.
	            // "&amp;lt;" thus becomes "&lt;" and the new '&' is not decoded again.
	            if (!TextUtils.isEmpty(replace)) {
	                //insert the unescaped html entity.
	                String replaced = new StringBuffer()
	                    .append(string.substring(0,j))
	                    .append(replace)
	                    .append(string.substring(k))
	                    .toString();
	 
	                //continue searching after the inserted character
	                string = unescapeHTML(replaced,j+1);
	            }
	        }
	    }
	    return string;
	}

}
