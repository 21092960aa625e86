package io.selrotia;

/**
 * Holds, per listener thread, the message of the delivery being processed.
 */
public class ContextService {

    /**
     * Each listener thread sees only its own value, and after clear a reused thread sees none.
     */
    private final ThreadLocal<Message> message = new ThreadLocal<>();

    public void set(Message message) {
        this.message.set(message);
    }

    public Message get() {
        return message.get();
    }

    public void clear() {
        message.remove();
    }
}
