/*
 * Discards every saved message and ignores clean, so no lookup ever finds a message.
 */
package io.selrotia;

import java.util.Optional;

public class NoOpMessageService implements MessageService {

    @Override
    public void save(Message message) {
    }

    @Override
    public Optional<Message> find(String messageId, String consumerQueueName) {
        // Empty for any id and queue name, null included.
        return Optional.empty();
    }

    @Override
    public void clean() {
    }
}
