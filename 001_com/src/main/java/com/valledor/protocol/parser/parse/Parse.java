package com.valledor.protocol.parser.parse;

/**
 * 解析类
 */

interface Parse {

    /**
     * 解析数据
     *
     * @param b 数据
     */
    void parseData(byte b);

    /**
     * 是否正在工作
     *
     * @return 是否正在工作
     */
    boolean isWorking();

}
