/*
 * Parsed "contact us" reply; the single field holds HTML to be rendered, not plain text.
 */
package com.belnetix.model.request;

/**
 * 联系我们（HomeInfo/call_us）。
 */
public class ContactUsModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private String call_us;    // 联系方式（HTML）

        public String getCall_us() {
            return call_us;
        }
    }
}
