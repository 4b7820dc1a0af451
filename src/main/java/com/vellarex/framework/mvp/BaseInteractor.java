package com.vellarex.framework.mvp;

/**
 * @tag 基类Interactor
 */
public interface BaseInteractor {

}
