/*
 * Cleans a typed search word before it is sent to the place search. wordTuning strips trailing
 * periods and commas, then deletes the listed dental-clinic terms wherever they appear. It then
 * passes the result to regionNameTuning, which shortens or maps region names using string
 * resources.
 */
package com.fenvonix.genie.mysherpa.util;

import android.content.Context;

import com.fenvonix.genie.mysherpa.R;

public class SearchWordTuning {
    /**
     * Strips every trailing '.' or ',' in any mix, so "abc.,." becomes "abc". Setting i to -1
     * restarts the scan from the first mark after each removal.
     */
    private static String eliminate(String pWord) {
        String[] mDel = {".", ","};

        if(pWord == null)
            return pWord;

        for(int i=0; i<mDel.length; i++) {
            if(pWord.endsWith(mDel[i])) {
                pWord = pWord.substring(0, pWord.length() - 1);
                i = -1;
            }
        }

        return pWord;
    }

    /*
        써칭되지 않는 단어 처리
     */
    public static String wordTuning(Context pContext, String pWord) {
        String mWord = eliminate(pWord);

        String[] mDel = {"교정과", "치과의원", "교정치과", "교정전문치과"};

        for(String del : mDel) {
            // Removes every occurrence, not just a suffix, so a word made only of these terms
            // becomes empty.
            mWord = mWord.replace(del, "");
        }

        return regionNameTuning(pContext, mWord);
    }

    /*
    지역 이름 보정:
    3글자이고 '시'로 끝나면 '시'를 떼고,
    sido_tuning 목록에 있는 이름은 sido_tuned의 같은 위치 이름으로 바꾼다.
     */
    private static String regionNameTuning(Context pContext, String pKeyword){
        String mEndWith = pContext.getString(R.string.si);
        if(pKeyword == null) return "";

        String mTrimmed = pKeyword.trim();
        // Only three-character names qualify, and only the final suffix is dropped.
        if(mTrimmed.length() == 3 && mTrimmed.endsWith(mEndWith)){
            return mTrimmed.substring(0, mTrimmed.length() - mEndWith.length());
        } else {
            // The two arrays are matched by index, so sido_tuned needs an entry for every index of
            // sido_tuning. The last match wins, and with no match the untrimmed keyword is
            // returned.
            String[] mRegionNames = pContext.getResources().getStringArray(R.array.sido_tuning);
            String[] mTuneNames = pContext.getResources().getStringArray(R.array.sido_tuned);
            for(int i=0; i<mRegionNames.length; i++){
                if(mTrimmed.equals(mRegionNames[i])){
                    pKeyword = mTuneNames[i];
                }
            }

            return pKeyword;
        }
    }
}
