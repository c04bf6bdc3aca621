package com.midanor.publictransport.bean;

/**
 * Reply of POST /v2/user/favorite/add (only the envelope is read).
 */
public class AddFavouritInfo {
}
