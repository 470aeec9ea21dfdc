/*
 * Maps the integer borrow status codes 0 to 3 to enum constants and to display labels.
 * getBorrowStatus and getBorrowStatusText each keep their own copy of the same code table, so a
 * change to one must be made in both.
 */
package com.belnetix.emun;

public enum BorrowStatusEnum {

    /**
     * 未知
     */
    UNKNOWN,
    /**
     * 未还
     */
    WAIT_GIVE_BACK,
    /**
     * 已还
     */
    ALREADY_GIVE_BACK,
    /**
     * 不借
     */
    NO_BORROW,
    /**
     * 预约
     */
    MAKE_AN_APPOINTMENT;


    /**
     * 获取借书状态
     *
     * @param status
     * @return
     */
    public static BorrowStatusEnum getBorrowStatus(int status) {
        // Any code outside 0 to 3, negatives included, falls through to UNKNOWN. Code 2 maps to
        // MAKE_AN_APPOINTMENT and 3 to NO_BORROW, so the codes do not follow declaration order or
        // ordinal().
        BorrowStatusEnum statusEnum = UNKNOWN;
        if (status == 0) {
            statusEnum = WAIT_GIVE_BACK;
        } else if (status == 1) {
            statusEnum = ALREADY_GIVE_BACK;
        } else if (status == 2) {
            statusEnum = MAKE_AN_APPOINTMENT;
        } else if (status == 3) {
            statusEnum = NO_BORROW;
        }
        return statusEnum;
    }

    /**
     * 获取借书状态文本
     *
     * @param status
     * @return
     */
    public static String getBorrowStatusText(int status) {
        String str = "未知";
        if (status == 0) {
            str = "未还";
        } else if (status == 1) {
            str = "已还";
        } else if (status == 2) {
            str = "预约";
        } else if (status == 3) {
            str = "不借了";
        }
        return str;
    }
}
