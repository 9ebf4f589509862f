package com.renlerio.lol.bean;

/**
 * One block of a post being written: a text block (type R.id.editinfo_edit, contentStr) or a
 * picture (type R.id.editinfo_image, picFilePath as a URI string).
 */
public class EditInfo {

    public int type;
    public String contentStr;
    public String picFilePath;
}
