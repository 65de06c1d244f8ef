package com.quatanor.shangke.lib.model;

/**
 * 职业测试结果，由UserService以Gson保存到本地和读取。
 */
public class JobQuiz {
}
