/*
 * Builds one randomised scratch card, a 2000-priced card with seven play areas, and returns it as
 * a CardLayout. buildCard first rolls a nian variant when the shared prizeType is 0. It then draws
 * a prize row from one of three weighted tables, chosen by type, and, on a win, spreads that row's
 * count over the seven areas. Next it fills every area with values and turns each one into
 * positioned CardElements. The result, won flag and prize go into static ScratchCardBase fields,
 * so getPrize, getMultiplier, getCardType and getNianCode only describe the card most recently
 * built.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.content.Context;
import android.graphics.Color;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.FormatStrings;
import app.common.GameStorage;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;
import card.CardElement;
import card.CardLayout;
import card.ScratchCardBase;

public class Card_1000_bones extends ScratchCardBase{
	/**
	 * Static, so it keeps the last rolled variant (0 to 4) across builds; buildCard overwrites it
	 * only when prizeType is 0, and it indexes the three parallel nian arrays below.
	 */
	private static int nianType;
	
	/**
	 * Indexed by the values placed in wincode2, which stay in 0..5 because they come from the
	 * source {0,1,2,3,4,5}.
	 */
	private static int[] boneSymbolIds=new int[]{R.drawable.symbol_bone,R.drawable.symbol_bird,R.drawable.symbol_bug,R.drawable.symbol_chicken,R.drawable.symbol_elephant,R.drawable.symbol_pig};
	private static final int[] weaponImageIds=new int[]{
		R.drawable.symbol_weapon_1,
		R.drawable.symbol_weapon_2,
		R.drawable.symbol_weapon_3,
		R.drawable.symbol_weapon_4,
	};
	private static final int[] nianFlowerImageIds=new int[]{R.drawable.symbol_nian_flower_bone,R.drawable.symbol_nian_flower_white,R.drawable.symbol_nian_flower_brother,R.drawable.symbol_nian_flower_sister,R.drawable.symbol_nian_no_lose};
	/**
	 * Parallel to nianFlowerImageIds and nianNameStringIds: the same nianType index selects the
	 * code, the flower image and the short name.
	 */
	private static final int []flowerCardIds=new int[]{81,82,83,84,85};
	private static final int[] nianNameStringIds=new int[]{R.string.maker_flower_bone_nian_short,R.string.maker_flower_white_nian_short,R.string.maker_flower_brother_nian_short,R.string.maker_flower_sister_nian_short,R.string.maker_no_lose_nian_short};
	
	/**
	 * Each row is {count, amount, weight}; the prize is count × amount, and the weights are summed
	 * cumulatively against a draw in [0, 100000). These weights total 47511, so draws from 47511
	 * to 99999 match no row and the card loses.
	 */
	public static final int[][] defaultPrizeTable={
		{10,200,10000},
		{2,1000,5000},
		{1,2000,5000},
		{10,300,5000},
		{3,1000,5000},
		{1,3000,5000},
		{5,1000,2500},
		{1,5000,2500},
		{6,1000,1500},
		{1,6000,1500},
		{8,1000,1000},
		{1,8000,1000},
		{10,1000,500},
		{2,5000,500},
		{1,10000,200},
		{2,10000,500},
		{1,20000,500},
		{5,10000,100},
		{1,50000,100},
		{10,10000,20},
		{2,50000,30},
		{1,100000,50},
		{10,100000,3},
		{2,500000,2},
		{1,1000000,5},
		{1,28000000,1},
	};

	/**
	 * These weights total exactly 100000, so every draw lands on some row.
	 */
	public static final int[][] bonusPrizeTableA={
		{10,200,2000},
		{2,1000,3000},
		{1,2000,3000},
		{10,300,5000},
		{3,1000,5000},
		{1,3000,5000},
		{5,1000,5000},
		{1,5000,10000},
		{6,1000,5000},
		{1,6000,10000},
		{8,1000,5000},
		{1,8000,10000},
		{10,1000,5000},
		{2,5000,5000},
		{1,10000,5000},
		{2,10000,5000},
		{1,20000,6000},
		{5,10000,1000},
		{1,50000,1997},
		{10,10000,500},
		{2,50000,1000},
		{1,100000,1000},
		{10,100000,100},
		{2,500000,200},
		{1,1000000,200},
		{1,28000000,3},
	};

	/**
	 * These weights also total 100000, and the smallest prize here is 10 × 1000 = 10000, so a type
	 * 7772 card never pays under 10000.
	 */
	public static final int[][] bonusPrizeTableB={
		{10,1000,6516},
		{2,5000,5000},
		{1,10000,5000},
		{2,10000,15000},
		{1,20000,10000},
		{5,10000,15000},
		{1,50000,10000},
		{10,10000,5000},
		{2,50000,10000},
		{1,100000,10000},
		{10,100000,2400},
		{2,500000,3000},
		{1,1000000,3000},
		{1,28000000,84}
	};
	
	/**
	 * Returns the code for the last rolled nian variant; this is meaningful only after a build
	 * that had prizeType 0.
	 */
	@Override
	public int getNianCode(){
		return flowerCardIds[nianType];
	}
	
	
	/**
	 * Builds the card and also leaves its prize in ScratchCardBase.level and its layout in
	 * ScratchCardBase.session, which other methods read later.
	 */
	public static CardLayout buildCard(Context context,int demoMode,int type) {
		ScratchCardBase.setMultiplier(2000,7,type);

		// The cumulative ranges over 0..99 are 0–37 (38%), 38–62 (25%), 63–92 (30%), 93–97 (5%)
		// and 98–99 (2%). Without the preference set, the variant is always 0.
		if(ScratchCardBase.prizeType==0){
			nianType=0;
			if(PrefsUtil.getBoolean(context, "FLOWER_BONE_NIAN_IS_ACTIVATED")){
				int tmp=GameStorage.random.nextInt(100);
				if(tmp<38){
					nianType=0;
				}else if(tmp<63){
					nianType=1;
				}else if(tmp<93){
					nianType=2;
				}else if(tmp<98){
					nianType=3;
				}else{
					nianType=4;
				}
			}
		}
		
		ScratchCardBase.pickCount=7;
		// The shared pool is replaced on every build, and symbolPoolSize is refreshed right after
		// it so the two always agree.
		ScratchCardBase.symbolPool=new int[]{100,200,300,500,1000,2000,3000,5000,6000,8000,10000,50000,100000,100000,1000000,1000000,1000000,28000000,28000000,28000000};
		ScratchCardBase.symbolPoolSize=ScratchCardBase.symbolPool.length;
		
		
		int prizeIndex=-1;
		int entryRand;
		boolean hasPrize=false;
		
		int prizeTable[][]=defaultPrizeTable;
		// Types 7771 and 7773 use table A, and 7772 and 7774 use table B. All other types use
		// the default table.
		switch(type){
		case 7771:
		case 7773:
			prizeTable=bonusPrizeTableA;
			break;
		case 7772:
		case 7774:
			prizeTable=bonusPrizeTableB;
			break;
		}
		
		int loopCount=0;
		// Reroll rules. Type 7770 with demoMode 1 repeats until a prize is drawn, and with demoMode 2
		// until no prize is drawn; demoMode 0 keeps the first draw. Type 7773 repeats until the prize
		// is at least 10000, and 7774 until it is at least 100000. Tables A and B always yield a
		// prize, so these loops end once a large enough row comes up. Every other type keeps the
		// first draw.
		do {
			loopCount++;
			//100000选1
			entryRand=GameStorage.random.nextInt(100000);
			// Reset on every pass so that a rejected draw cannot leave its level or won flag
			// behind for the loop condition or later code.
			ScratchCardBase.level = 0;
			hasPrize=false;
			int pos = 0;
			for (int i = 0 ; i < prizeTable.length; i++) {
				pos+=prizeTable[i][2];
				if (entryRand < pos) {
					prizeIndex=i;
					hasPrize=true;
					//中奖了，构造中奖的图案
					ScratchCardBase.level = prizeTable[i][0] * prizeTable[i][1];
					break;
				}
			}
			//循环条件
		} while ((type == 7770
				&& ((demoMode != 0 && ((demoMode == 1 && !hasPrize) || (demoMode == 2 && hasPrize))) || (!hasPrize&&loopCount<1&&demoMode==3)))
				|| (type==7773 && ScratchCardBase.level<10000)
				|| (type==7774 && ScratchCardBase.level<100000));
		
		//中奖号码
		int []wincode1=new int[7];
		// The sizes match the slots each area shows: six numbers in the first box, two colour
		// counts with five multiplier and amount pairs in the second, one count with four pairs in
		// the third, six symbols in the middle and two prizes in the pair area.
		int []col1Counts=new int[6];
		int []col1NColor=new int[2];
		int []col1NMulti=new int[5];
		int []col1NAmount=new int[5];
		int []col1NBlack=new int[1];
		int []col1SMulti=new int[4];
		int []col1SAmount=new int[4];
		
		//符号
		int []wincode2=new int[6];
		
		//两个米奖
		int []miPrizes=new int[2];
		
		int cupPrize;
		int upperPrize=0;
		int lowerPrize=0;
		
		// On a win, the drawn row's count is split into a combination, and the combination list is
		// regenerated until it is non-empty.
		if(hasPrize){
			//中奖了，
			ArrayList tmp=new ArrayList();
			//如果构造失败，则重新构造
			do{
				//找出所有可能的组合
				ScratchCardBase.mPickCardInfos(prizeTable[prizeIndex][0], ScratchCardBase.newPickCount(prizeTable[prizeIndex][0], ScratchCardBase.pickCount),tmp);
			}while(tmp.size()==0);
			//在所有组合中任意选取一个进行分布
			int[] cors=(int[])tmp.get(GameStorage.random.nextInt(tmp.size()));
			// Holds one slot per play area, seven in all to match pickCount. A slot's value times
			// the row amount gives that area's prize; for example, with row {2,5000,500}, a value
			// of 1 in slot 3 makes the cup pay 5000.
			int[] tmpCode=new int[ScratchCardBase.pickCount];
			ScratchCardBase.mPadArray(tmpCode,cors, true);
			ScratchCardBase.mPositive(tmpCode, ScratchCardBase.pickedFlags);
			
			// The returned value is how many leading entries of col1Counts the layout marks as
			// winning, through i < wincode1[0].
			wincode1[0]=ScratchCardBase.fillNonRepeating(tmpCode[0]*prizeTable[prizeIndex][1],col1Counts);

			wincode1[1]=ScratchCardBase.fillWithShuffledPool(tmpCode[1], prizeTable[prizeIndex][1], ScratchCardBase.smallNumbers, col1NColor, col1NMulti, col1NAmount);

			wincode1[2]=ScratchCardBase.fillWithShuffledPool(tmpCode[2], prizeTable[prizeIndex][1], ScratchCardBase.smallNumbers, col1NBlack, col1SMulti, col1SAmount);

			// The boolean passed to fillFromSource selects winning or non-winning symbols for the
			// middle area; the later cup element is marked as winning only when wincode1[3] equals
			// 3.
			if(tmpCode[3]>0){
				cupPrize=tmpCode[3]*prizeTable[prizeIndex][1];
				wincode1[3]=ScratchCardBase.fillFromSource(0, wincode2, new int[]{0,1,2,3,4,5}, true);
			}else{
				// A value from genuineNum is shown in the cup when that area pays nothing.
				cupPrize=ScratchCardBase.genuineNum();
				wincode1[3]=ScratchCardBase.fillFromSource(0, wincode2, new int[]{0,1,2,3,4,5}, false);
			}
			
			// The upper and lower cells are single cells, so a flag of 1 marks them as winning,
			// and their prize is the slot value times the row amount.
			if(tmpCode[4]>0){
				upperPrize=tmpCode[4]*prizeTable[prizeIndex][1];
				wincode1[4]=1;
			}
			
			if(tmpCode[5]>0){
				lowerPrize=tmpCode[5]*prizeTable[prizeIndex][1];
				wincode1[5]=1;
			}
			
			wincode1[6]=ScratchCardBase.fillNoRepeatPairs(tmpCode[6]*prizeTable[prizeIndex][1],miPrizes);
			
		}else{
			//填充各个方块
			wincode1[0]=ScratchCardBase.fillNonRepeating(0,col1Counts);

			wincode1[1]=ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, col1NColor, col1NMulti, col1NAmount);
			
			wincode1[2]=ScratchCardBase.fillWithShuffledPool(0, 0, ScratchCardBase.smallNumbers, col1NBlack, col1SMulti, col1SAmount);
			
			cupPrize=ScratchCardBase.genuineNum();
			wincode1[3]=ScratchCardBase.fillFromSource(0, wincode2, new int[]{0,1,2,3,4,5}, false);
			
			wincode1[6]=ScratchCardBase.fillNoRepeatPairs(0,miPrizes);
			
			// The fills above only supply displayed values for a losing card; zeroing every flag
			// afterwards ensures no element is marked as winning and the two side prizes read 0.
			wincode1[0]=0;
			wincode1[1]=0;
			wincode1[2]=0;
			wincode1[3]=0;
			wincode1[4]=0;
			wincode1[5]=0;
			wincode1[6]=0;
			upperPrize=0;
			lowerPrize=0;
		}
		
		//开始做layout
		ScratchCardBase.session=new CardLayout();
		float[] xArray=null,yArray=null;
		float []smallSize=new float[1];
		// Design sizes are multiplied by ScratchParams.scale, as every coordinate below is, to fit
		// the current screen.
		smallSize[0]=45*ScratchParams.scale;
		float []bigSize=new float[1];
		bigSize[0]=55*ScratchParams.scale;
		
		boolean hasNian=false;
		
		int []flowerImageId=null;
		// prizeType 0 shows the rolled nian flower and later its name; types 1 to 4 each show one
		// weapon image.
		switch(ScratchCardBase.prizeType){
		case 0:
			flowerImageId=new int[]{nianFlowerImageIds[nianType]};
			hasNian=true;
			break;
		case 1:
			flowerImageId=new int[]{weaponImageIds[0]};
			break;
		case 2:
			flowerImageId=new int[]{weaponImageIds[1]};
			break;
		case 3:
			flowerImageId=new int[]{weaponImageIds[2]};
			break;
		case 4:
			flowerImageId=new int[]{weaponImageIds[3]};
			break;
		}
		xArray=new float[]{559*ScratchParams.scale};
		yArray=new float[]{757*ScratchParams.scale};
		ScratchCardBase.session.elements.add(new CardElement(false,1,xArray,yArray,flowerImageId));
		
		// A nian card labels the flower with its variant name. Any other card shows "X" followed
		// by the multiplier at nearly the same spot.
		if(hasNian){
			xArray=new float[1];
			xArray[0]=592*ScratchParams.scale;
			yArray=new float[1];
			yArray[0]=916*ScratchParams.scale;
			float[] textSize=new float[1];
			// The text is slightly smaller (22 rather than 25 units) when GameStorage reports a
			// Chinese locale.
			textSize[0]=(GameStorage.isChineseLocale()?22:25)*ScratchParams.scale;
			String []str=new String[1];
			str[0]=context.getString(nianNameStringIds[nianType]);
			int titleTextColor[]=new int[1];
			titleTextColor[0]=Color.BLACK;
			ScratchCardBase.session.elements.add(new CardElement(false,1,xArray,yArray,str,textSize,titleTextColor));
		}else{
			xArray=new float[1];
			xArray[0]=584*ScratchParams.scale;
			yArray=new float[1];
			yArray[0]=921*ScratchParams.scale;
			String []str=new String[1];
			str[0]="X"+ScratchCardBase.multiplier;
			float[] textSize=new float[1];
			textSize[0]=50*ScratchParams.scale;
			int titleTextColor[]=new int[1];
			titleTextColor[0]=Color.BLACK;
			ScratchCardBase.session.elements.add(new CardElement(false,1,xArray,yArray,str,textSize,titleTextColor));
		}
		//构造首行的六个奖
		int []idx1=ScratchCardBase.shuffle(new int[]{0,1,2,3,4,5});
		// Value i is drawn at position idx1[i], so the first wincode1[0] values are the winning
		// ones, wherever the shuffle puts them.
		float x[]=new float[6];
		x[0]=109*ScratchParams.scale;
		x[1]=72*ScratchParams.scale;
		x[2]=154*ScratchParams.scale;
		x[3]=64*ScratchParams.scale;
		x[4]=147*ScratchParams.scale;
		x[5]=101*ScratchParams.scale;
		float y[]=new float[6];
		y[0]=116*ScratchParams.scale;
		y[1]=184*ScratchParams.scale;
		y[2]=170*ScratchParams.scale;
		y[3]=245*ScratchParams.scale;
		y[4]=237*ScratchParams.scale;
		y[5]=299*ScratchParams.scale;
		for(int i=0;i<idx1.length;i++){
			float []textSize=new float[1];
			// The result of getTierProbability for the shown amount is passed in the constructor
			// slot after the fixed size, so each number's scale depends on its value.
			textSize[0]=ScratchCardBase.getTierProbability(ScratchCardBase.tierNone,col1Counts[i]);
			int titleTextColor[]=new int[1];
			titleTextColor[0]=Color.BLACK;
			xArray=new float[1];
			xArray[0]=x[idx1[i]];
			yArray=new float[1];
			yArray[0]=y[idx1[i]];
			String []str=new String[1];
			str[0]=String.format(FormatStrings.numberFormat,col1Counts[i]);
			ScratchCardBase.session.elements.add(new CardElement(i<wincode1[0],1,xArray,yArray,str,smallSize,textSize,titleTextColor));
		}
		

		//构造第二个框，和第3个框很像
		int []idx2=ScratchCardBase.shuffle(new int[]{0,1,2,3,4});
		x=new float[5];
		x[0]=50*ScratchParams.scale;
		x[1]=72*ScratchParams.scale;
		x[2]=204*ScratchParams.scale;
		x[3]=138*ScratchParams.scale;
		x[4]=158*ScratchParams.scale;
		float y1[]=new float[5];
		y1[0]=501*ScratchParams.scale;
		y1[1]=573*ScratchParams.scale;
		y1[2]=517*ScratchParams.scale;
		y1[3]=529*ScratchParams.scale;
		y1[4]=600*ScratchParams.scale;
		float y2[]=new float[5];
		y2[0]=531*ScratchParams.scale;
		y2[1]=603*ScratchParams.scale;
		y2[2]=547*ScratchParams.scale;
		y2[3]=559*ScratchParams.scale;
		y2[4]=630*ScratchParams.scale;
		// Each cell has two stacked lines with the same x: a count at 1.2 scale in the big size,
		// and an amount scaled by getTierProbability in the small size.
		for(int i=0;i<idx2.length;i++){

			int titleTextColor[]=new int[2];
			titleTextColor[0]=Color.BLACK;
			titleTextColor[1]=Color.BLACK;

			float []textSize=new float[2];
			textSize[0]=bigSize[0];
			textSize[1]=smallSize[0];
			
			float []textScale=new float[2];
			textScale[0]=1.2f;
			textScale[1]=ScratchCardBase.getTierProbability(ScratchCardBase.tierNone,col1NAmount[i]);

			xArray=new float[2];
			xArray[0]=x[idx2[i]];
			xArray[1]=x[idx2[i]];
			yArray=new float[2];
			yArray[0]=y1[idx2[i]];
			yArray[1]=y2[idx2[i]];String []str=new String[2];
			str[0]=String.format(FormatStrings.COUNT,col1NMulti[i]);
			str[1]=String.format(FormatStrings.numberFormat,col1NAmount[i]);
			ScratchCardBase.session.elements.add(new CardElement(i<wincode1[1],2,xArray,yArray,str,textSize,textScale,titleTextColor));
		}
		
		// The two col1NColor counts are labels for the second box and are never marked as winning.
		xArray=new float[1];
		xArray[0]=88*ScratchParams.scale;
		yArray=new float[1];
		yArray[0]=451*ScratchParams.scale;
		float []textScale=new float[1];
		textScale[0]=1.2f;
		String []str=new String[1];
		str[0]=String.format(FormatStrings.COUNT,col1NColor[0]);
		int titleTextColor[]=new int[1];
		titleTextColor[0]=Color.BLACK;
		ScratchCardBase.session.elements.add(new CardElement(false,1,xArray,yArray,str,bigSize,textScale,titleTextColor));

		xArray=new float[1];
		xArray[0]=177*ScratchParams.scale;
		yArray=new float[1];
		yArray[0]=451*ScratchParams.scale;
		float[] textScale1=new float[1];
		textScale1[0]=1.2f;
		String []str1=new String[1];
		str1[0]=String.format(FormatStrings.COUNT,col1NColor[1]);
		int titleTextColor1[]=new int[1];
		titleTextColor1[0]=Color.BLACK;
		ScratchCardBase.session.elements.add(new CardElement(false,1,xArray,yArray,str1,bigSize,textScale1,titleTextColor1));

		int []idx3=ScratchCardBase.shuffle(new int[]{0,1,2,3});
		x=new float[4];
		x[0]=71*ScratchParams.scale;
		x[1]=130*ScratchParams.scale;
		x[2]=204*ScratchParams.scale;
		x[3]=195*ScratchParams.scale;
		float y3[]=new float[4];
		y3[0]=814*ScratchParams.scale;
		y3[1]=753*ScratchParams.scale;
		y3[2]=809*ScratchParams.scale;
		y3[3]=890*ScratchParams.scale;
		float y4[]=new float[4];
		y4[0]=844*ScratchParams.scale;
		y4[1]=783*ScratchParams.scale;
		y4[2]=839*ScratchParams.scale;
		y4[3]=920*ScratchParams.scale;
		// This builds the third box the same way as the second, from col1SMulti and col1SAmount,
		// with its winning flags set by wincode1[2].
		for(int i=0;i<idx3.length;i++){
			int []titleTextColor2=new int[2];
			titleTextColor2[0]=Color.BLACK;
			titleTextColor2[1]=Color.BLACK;

			float []textSize2=new float[2];
			textSize2[0]=bigSize[0];
			textSize2[1]=smallSize[0];
			
			float []textScale2=new float[2];
			textScale2[0]=1.2f;
			textScale2[1]=ScratchCardBase.getTierProbability(ScratchCardBase.tierNone,col1SAmount[i]);

			float[] xArray4=new float[2];
			xArray4[0]=x[idx3[i]];
			xArray4[1]=x[idx3[i]];
			float[] yArray4=new float[2];
			yArray4[0]=y3[idx3[i]];
			yArray4[1]=y4[idx3[i]];
			String []str4=new String[2];
			str4[0]=String.format(FormatStrings.COUNT,col1SMulti[i]);
			str4[1]=String.format(FormatStrings.numberFormat,col1SAmount[i]);
			ScratchCardBase.session.elements.add(new CardElement(i<wincode1[2],2,xArray4,yArray4,str4,textSize2,textScale2,titleTextColor2));
		}
		

		// The single col1NBlack count labels the third box and is likewise never marked as
		// winning.
		xArray=new float[1];
		xArray[0]=143*ScratchParams.scale;
		yArray=new float[1];
		yArray[0]=835*ScratchParams.scale;
		float []textScale4=new float[1];
		textScale4[0]=1.2f;
		String []str4=new String[1];
		str4[0]=String.format(FormatStrings.COUNT,col1NBlack[0]);
		int titleTextColor4[]=new int[1];
		titleTextColor4[0]=Color.BLACK;
		ScratchCardBase.session.elements.add(new CardElement(false,1,xArray,yArray,str4,bigSize,textScale4,titleTextColor4));

		//构造中间玩法的标志盒。
		int []idx5=ScratchCardBase.shuffle(new int[]{0,1,2,3,4,5});
		x=new float[6];
		x[0]=454*ScratchParams.scale;
		x[1]=412*ScratchParams.scale;
		x[2]=470*ScratchParams.scale;
		x[3]=420*ScratchParams.scale;
		x[4]=369*ScratchParams.scale;
		x[5]=322*ScratchParams.scale;
		float y5[]=new float[6];
		y5[0]=488*ScratchParams.scale;
		y5[1]=536*ScratchParams.scale;
		y5[2]=549*ScratchParams.scale;
		y5[3]=592*ScratchParams.scale;
		y5[4]=617*ScratchParams.scale;
		y5[5]=658*ScratchParams.scale;
		// Each wincode2 value selects a symbol image, and the first wincode1[3] symbols are
		// flagged as winning.
		for(int i=0;i<idx5.length;i++){
			xArray=new float[1];
			xArray[0]=x[idx5[i]];
			yArray=new float[1];
			yArray[0]=y5[idx5[i]];
			int bones[]=new int[1];
			bones[0]=boneSymbolIds[wincode2[i]];
			ScratchCardBase.session.elements.add(new CardElement(i<wincode1[3],1,xArray,yArray,bones));
		}

		//杯子
		xArray=new float[1];
		xArray[0]=324*ScratchParams.scale;
		yArray=new float[1];
		yArray[0]=546*ScratchParams.scale;
		float[] textScale7=new float[1];
		textScale7[0]=ScratchCardBase.getTierProbability(ScratchCardBase.tierNone,cupPrize);
		String []str7=new String[1];
		str7[0]=String.format(FormatStrings.numberFormat,cupPrize);
		int titleTextColor7[]=new int[1];
		titleTextColor7[0]=Color.BLACK;
		// Here the flag compares wincode1[3] with 3 instead of using a leading-count test, because
		// the cup is one element.
		ScratchCardBase.session.elements.add(new CardElement(wincode1[3]==3,1,xArray,yArray,str7,smallSize,textScale7,titleTextColor7));
		
		xArray=new float[1];
		xArray[0]=604*ScratchParams.scale;
		yArray=new float[1];
		yArray[0]=129*ScratchParams.scale;
		textScale7=new float[1];
		textScale7[0]=ScratchCardBase.getTierProbability(ScratchCardBase.tierNone,upperPrize);
		str7=new String[1];
		str7[0]=String.format(FormatStrings.numberFormat,upperPrize);
		titleTextColor7=new int[1];
		titleTextColor7[0]=Color.BLACK;
		// On a losing card upperPrize is 0 and wincode1[4] was zeroed, so this shows 0 and is not
		// flagged.
		ScratchCardBase.session.elements.add(new CardElement(wincode1[4]==1,1,xArray,yArray,str7,smallSize,textScale7,titleTextColor7));
		
		xArray=new float[1];
		xArray[0]=608*ScratchParams.scale;
		yArray=new float[1];
		yArray[0]=431*ScratchParams.scale;
		textScale7=new float[1];
		textScale7[0]=ScratchCardBase.getTierProbability(ScratchCardBase.tierNone,lowerPrize);
		str7=new String[1];
		str7[0]=String.format(FormatStrings.numberFormat,lowerPrize);
		titleTextColor7=new int[1];
		titleTextColor7[0]=Color.BLACK;
		ScratchCardBase.session.elements.add(new CardElement(wincode1[5]==1,1,xArray,yArray,str7,smallSize,textScale7,titleTextColor7));
		
		//啤酒
		int []beerSeq=ScratchCardBase.shuffle(new int[]{0,1});
		float beerX[]=new float[2];
		beerX[0]=620*ScratchParams.scale;
		beerX[1]=555*ScratchParams.scale;
		float beerY[]=new float[2];
		beerY[0]=614*ScratchParams.scale;
		beerY[1]=669*ScratchParams.scale;
		
		// The pair prizes in miPrizes take shuffled positions, and the first wincode1[6] of them
		// are flagged as winning.
		for(int i=0;i<beerSeq.length;i++){
			xArray=new float[1];
			xArray[0]=beerX[beerSeq[i]];
			yArray=new float[1];
			yArray[0]=beerY[beerSeq[i]];
			float []textScale6=new float[1];
			textScale6[0]=ScratchCardBase.getTierProbability(ScratchCardBase.tierNone,miPrizes[i]);
			String []str6=new String[1];
			str6[0]=String.format(FormatStrings.numberFormat,miPrizes[i]);
			int titleTextColor6[]=new int[1];
			titleTextColor6[0]=Color.BLACK;
			ScratchCardBase.session.elements.add(new CardElement(i<wincode1[6],1,xArray,yArray,str6,smallSize,textScale6,titleTextColor6));
		}
		//啤酒终

		ScratchCardBase.session.setWon(hasPrize);
		ScratchCardBase.session.setPrize(ScratchCardBase.level);
		return ScratchCardBase.session;
	}

	/**
	 * The final, original and snap images are fixed drawables for this card and do not depend on
	 * the build.
	 */
	@Override
	public int getFinalImage() {
		return R.drawable.card_1000_bones_final;
	}
	@Override
	public int getOriginalImage() {
		return R.drawable.card_1000_bones_ori;
	}
	@Override
	public int getSnapImage() {
		return R.drawable.card_1000_bones_snap;
	}
	/**
	 * This simply delegates, so every layout comes from buildCard and updates the same static
	 * state.
	 */
	@Override
	public CardLayout createLayout(Context context, int demoMode, int type) {
		return buildCard(context, demoMode, type);
	}
	@Override
	public int getPrice() {
		// Must match the price passed to setMultiplier in buildCard.
		return 2000;
	}
	@Override
	public int getPrize() {
		// This reads the shared static level, so it reports the most recent build of any caller.
		return ScratchCardBase.level;
	}
	@Override
	public float getPaperDivision() {
		return 2f;
	}
	
	@Override
	public float getBoardScale() {
		return 2.8f;
	}
	@Override
	public int getCardWidth() {
		return 775;
	}
	/**
	 * Both getMultiplier and getCardType read shared statics and reflect whatever the last
	 * setMultiplier call and build left there.
	 */
	@Override
	public int getMultiplier() {
		return ScratchCardBase.multiplier;
	}
	@Override
	public int getCardType() {
		return ScratchCardBase.prizeType;
	}
	@Override
	public int getClickTimes(){
		return 40;
	}
	
}
