package com.belnetix.model.request;

import com.valsalio.mrmoandroidlib.http.request.MModel;

/**
 * 项目所有接口返回数据的基类：{"status":1,"err_msg":"","result":...}。
 * GHttpAsync 先按这个类解析出 status，status 为 1 时才按具体的 Model 解析；
 * result 的类型各不相同，所以只在子类里声明（这里声明会与子类的同名字段冲突）。
 */
public class GModel extends MModel {

    /**
     * An int, so a response without status reads as 0 and counts as failure.
     */
    private int status;          // 1 成功，其他失败
    private String err_msg;      // 失败时的提示

    public int getStatus() {
        return status;
    }

    public String getErr_msg() {
        return err_msg;
    }
}
