package com.torletro.scratchfun_chinese_new_year.scratchlib.util;

import com.torletro.scratchfun_chinese_new_year.scratchlib.parser.BasicParser;
import com.torletro.scratchfun_chinese_new_year.scratchlib.parser.BasicParserObj;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 파싱 후 에러체크 와 파싱된 Json 객체상 에러 확인
 */
public class ParserUtils {

    /**
     * 파싱된 객체에서 에러 확인
     *
     * @param parser 파싱된 json 객체
     * @throws SocialException 에러객체 포함
     */
    private static void isError(BasicParser parser) throws SocialException {
        String errorMessage = null;
        Matcher matcher = null;
        // -1 means no error has been found.
        int errorCode = -1;
        // 파싱 가능
        if (parser instanceof BasicParserObj) {
            BasicParserObj d = (BasicParserObj) parser;
            // 에러 일경우
            if (d.hasKey("error_code")) {
                errorCode = d.parseInt("error_code");
                errorMessage = d.parseString("error_msg");
            } else {
                BasicParserObj err = d.parseObj("error");
                if (err != null) {
                    errorMessage = err.parseString("message");
                    matcher = Pattern.compile("[0-9]+").matcher(errorMessage != null ? errorMessage : "");
                    if (matcher.find()) {
                        errorCode = Integer.parseInt(matcher.group());
                    } else {
                        errorCode = -1;
                    }
                    // A message with no digits, or no message, throws code 1 right away.
                    if (errorCode == -1) {
                        throw new SocialException(1, errorMessage);
                    }
                }
            }
            if (errorCode >= 0) {
                // These codes map to code 2, session expired. Any other code of 0 or more maps to
                // 1.
                if (errorCode == 102 || errorCode == 453 || errorCode == 400 || errorCode == 401) {
                    // 세션 만료
                    throw new SocialException(2, "session expire");
                } else {
                    throw new SocialException(1, errorMessage);
                }
            }
        }
    }

    /**
     * 응답 파싱
     *
     * @param target 응답 문자열
     * @return 파싱된 객체
     * @throws SocialException 응답에 에러가 포함된 경우
     */
    public static Object parseToObject(String target) throws SocialException {

        BasicParser parser = null;
        Object object = target;
        parser = BasicParser.getParser(target);
        // An empty object returns null rather than a parser.
        if ("{}".equals(target)) {
            // 응답이 {} 만 넘어올 경우 null 반환
            object = null;
        } else if (parser != null && parser.isParseable()) {
            isError(parser);
            object = parser;
        } else if (target.startsWith("<") && target.endsWith(">")) {
            target = "Connection error";
            object = target;
        } else if (target.startsWith("\"") && target.endsWith("\"")) {
            // 따옴표 제거
            target = target.substring(1, target.length() - 1);
            object = target;
        }

        return object;
    }
}
