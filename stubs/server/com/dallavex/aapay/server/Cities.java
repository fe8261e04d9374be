/*
 * Data of the replacement server (stubs/server, test code only): the cities that
 * GET /api/v1/city lists for the city picker. Kept as a Java array so that it needs no
 * resource loading, neither in tests nor when the server runs alone.
 */
package com.dallavex.aapay.server;

final class Cities {

    static final String[] NAMES = {
            "北京市", "上海市", "天津市", "重庆市", "广州市", "深圳市", "杭州市", "南京市", "苏州市",
            "武汉市", "成都市", "西安市", "长沙市", "郑州市", "济南市", "青岛市", "沈阳市", "大连市",
            "哈尔滨市", "长春市", "石家庄市", "太原市", "合肥市", "福州市", "厦门市", "南昌市",
            "南宁市", "昆明市", "贵阳市", "海口市", "三亚市", "兰州市", "西宁市", "银川市",
            "乌鲁木齐市", "呼和浩特市", "拉萨市", "宁波市", "无锡市", "东莞市", "佛山市", "珠海市"
    };

    private Cities() {
    }
}
