package com.belnetix.model.request;

/**
 * 版权信息（HomeInfo/copyright）。
 */
public class CopyrightModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * This is HTML text, so show it in a view that renders markup, not as plain text.
         */
        private String copyright_info;    // 版权信息（HTML）

        public String getCopyright_info() {
            return copyright_info;
        }
    }
}
