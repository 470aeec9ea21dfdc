/*
 * Plain holder for one menu entry, used by the home grid, the personal center list and the
 * discussion sections. It only stores values; the screens that read it decide which screen to
 * open, what text to show and which entry is selected.
 */
package com.belnetix.model.params;

/**
 * 菜单项：首页菜单格子（IndexHeaderView）、个人中心列表（MeFragment）、交流讨论栏目（DiscussionHeaderView）共用。
 */
public class MenuModel {

    /**
     * An int and therefore 0 when never set, so entries that do not open a category page can leave
     * it unset.
     */
    private int id;             // 分类/栏目id，作为 params_int_class_id 传给目标页面
    private String title;       // 标题
    private int icon;           // 图标资源id
    private Class clazz;        // 点击后打开的页面，null 表示清理缓存
    private String content;     // 标题右侧的说明，为空时不显示
    /**
     * Defaults to false; only the discussion section entries change it.
     */
    private boolean select;     // 是否选中（交流讨论栏目）

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
