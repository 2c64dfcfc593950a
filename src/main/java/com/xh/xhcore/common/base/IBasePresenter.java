/*
 * Empty marker interface with no members to implement.
 */
package com.xh.xhcore.common.base;

public interface IBasePresenter {
}
