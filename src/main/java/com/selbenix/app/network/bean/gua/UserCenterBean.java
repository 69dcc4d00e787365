package com.selbenix.app.network.bean.gua;

/**
 * Gua 用户中心的返回; ResponseConverter 只建出对象, 不读取字段。
 */
public class UserCenterBean {
}
