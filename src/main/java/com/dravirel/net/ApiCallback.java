/*
 * Combines the error, result-check, JSON and finish callbacks into one listener type.
 */
package com.dravirel.net;

public interface ApiCallback extends ErrorCallback, ResultFilter,JsonCallback,FinishCallback{

}
