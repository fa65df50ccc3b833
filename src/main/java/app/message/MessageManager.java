/*
 * The same bus as EventBus under the name some screens use: getInstance() and the nested
 * ObserverCallback / ObserverTask are EventBus's own, so both names share one set of observers.
 */
package app.message;

public class MessageManager extends EventBus {
	private MessageManager() {
	}
}
