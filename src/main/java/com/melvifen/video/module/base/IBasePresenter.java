package com.melvifen.video.module.base;

/**
 * Common type of the list presenters; BaseListFragment is bound to it.
 */
public interface IBasePresenter {
}
