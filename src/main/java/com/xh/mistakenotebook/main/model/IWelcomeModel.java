/*
 * Interface with no methods, implemented by WelcomeModel.
 */
package com.xh.mistakenotebook.main.model;

public interface IWelcomeModel {

}
