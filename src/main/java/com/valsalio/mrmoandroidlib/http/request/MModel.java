package com.valsalio.mrmoandroidlib.http.request;

import java.io.Serializable;

/**
 * 与服务器交互使用的Model模版
 */
public class MModel implements Serializable {

}
