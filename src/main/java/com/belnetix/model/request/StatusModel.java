package com.belnetix.model.request;

/**
 * 只带一段文字结果的接口：点赞/点踩返回新的数量（调用方用 Integer.parseInt 解析），
 * 发布/评论/咨询/投票等返回提示文字。
 */
public class StatusModel extends GModel {

    /**
     * This is text even when it is a count; Integer.parseInt throws on anything non-numeric.
     */
    private String result;    // 结果文字

    public String getResult() {
        return result;
    }
}
