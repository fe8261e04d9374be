/*
 * Static holder for app-wide data, here a mutable shared city list.
 */
package com.dallavex.aapay;

import com.dallavex.aapay.domain.mine.City;

import java.util.List;

public class Constants {

    public static class CONSTANTS_DATA {
        /** 城市列表（SelectCity 取到后保存） */
        public static List<City> CITY;
    }
}
