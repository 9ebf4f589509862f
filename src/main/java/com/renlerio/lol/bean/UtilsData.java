package com.renlerio.lol.bean;

/**
 * A non-data row of a list, such as a section title or an empty-list notice; typeId is the view
 * id of its kind.
 */
public class UtilsData {

    public int typeId;
    public String title;
}
