package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK's event callback (cn.smssdk, no registry serves it).
 * SMSSDK hands every event to the registered handlers through afterEvent.
 */
public abstract class EventHandler {

	/**
	 * @param event  2 = verification code requested, 3 = code submitted
	 * @param result -1 = done, 0 = error (data is then the Throwable)
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
