/*
 * Parsed reply for a page of counselors. result wraps the current page in list. Each entry carries
 * an image address, an id, a name and an HTML introduction. The image address also serves as the
 * key for finding which counselor is currently shown.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 咨询师列表（consult/counselor），由 ConsultingHeaderView 显示。
 */
public class CounselorListModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * 分页结果：GTurnPage 通过 getResult().getList() 取出当前页的数据。
     */
    public static class ResultEntity {

        private List<ListEntity> list;    // 当前页数据

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            /**
             * Because this address identifies the counselor on display, two counselors with the
             * same image address could not be told apart.
             */
            private String img_url;    // 咨询师图片，同时用来找出当前显示的咨询师
            private String id;         // 咨询师id
            private String name;       // 咨询师名字
            /**
             * HTML, so it must be rendered, not set as plain text.
             */
            private String text;       // 咨询师介绍（HTML）

            public String getImg_url() {
                return img_url;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getText() {
                return text;
            }
        }
    }
}
