/*
 * Holds one clinic record as public fields, plus static helpers that map doctor-type strings from
 * Define to their integer codes and back to labels.
 */
package com.fenvonix.genie.mysherpa.db;

import com.fenvonix.genie.mysherpa.Define;

public class ClinicData {
    public String clinic;       //치과명
    public String orthodontist; //치과의사명
    public String tel;          //연락처
    public String homepage;     //홈페이지
    public String address;      //주소
    public String sidoName;     //시도명
    public String sigguName;    //시군구명
    public String history;
    public Integer sidoCd;      //시도코드
    public Integer sigguCd;     //시군구코드

    /*
    인정의/전문의 = 0
    인정의 = 1
    치과교정과전문의 = 2
    그 외 = 3
     */
    public Integer drtype;

    public double latitude = 0d;
    public double longitude = 0d;

    /**
     * Boxed and null until assigned; Filtering's id comparator needs it non-null.
     */
    public Long id;
    public Integer bookmark = 0;
    /**
     * Sort key for Filtering's oldest and newest orderings; defaults to 0.
     */
    public Integer date = 0;

    public ClinicData() {
    }

    public ClinicData(String clinic, String orthodontist, int drtype,
                      String tel, String homepage) {
        this.clinic = clinic;
        this.orthodontist = orthodontist;
        this.drtype = drtype;
        this.tel = tel;
        this.homepage = homepage;
    }

    /**
     * Exact string match against three Define labels; any other string maps to DR_GENERMAL, and a
     * null argument throws.
     */
    public static int getDRType(String drtype) {
        if (drtype.compareTo(Define.DR_COMPO_ST) == 0) return Define.DR_COMBO;
        else if (drtype.compareTo(Define.DR_INJUNG_ST) == 0) return Define.DR_INJUNG;
        else if (drtype.compareTo(Define.DR_SPECIAL_ST) == 0) return Define.DR_SPECIAL;
        else return Define.DR_GENERMAL;
    }

    /**
     * Returns an empty string for DR_INJUNG and for any code outside the switch.
     */
    public static String getDRTypeLabel(int drtype) {
        switch (drtype) {
            case Define.DR_COMBO:
                return Define.DR_SPECIAL_ST;
            case Define.DR_INJUNG:
                break;
            case Define.DR_SPECIAL:
                return Define.DR_SPECIAL_ST;
        }

        return "";
    }

}
