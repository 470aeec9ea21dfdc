/*
 * Response model for the version check. It is a GModel plus a nested result that carries the
 * version string, the release notes text and the Android download URL, each exposed through a
 * getter and setter pair.
 */
package com.belnetix.model.request;

public class CheckVersionModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * Holds only strings, so any version comparison must be done by the caller.
     */
    public static class ResultEntity {

        private String big_version;               //版本号
        private String version_content;          //版本内容
        private String and_version_url;         //下载地址

        public String getAnd_version_url() {
            return and_version_url;
        }

        public void setAnd_version_url(String and_version_url) {
            this.and_version_url = and_version_url;
        }

        public String getBig_version() {
            return big_version;
        }

        public void setBig_version(String big_version) {
            this.big_version = big_version;
        }

        public String getVersion_content() {
            return version_content;
        }

        public void setVersion_content(String version_content) {
            this.version_content = version_content;
        }
    }
}
