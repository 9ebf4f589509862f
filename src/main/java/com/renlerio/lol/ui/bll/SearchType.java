package com.renlerio.lol.ui.bll;

/**
 * What a search looks for.
 */
public enum SearchType {
    News, Account, Note
}
