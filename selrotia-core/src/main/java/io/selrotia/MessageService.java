/*
 * Stores messages, finds one by message id and consumer queue name, and cleans them.
 */
package io.selrotia;

import java.util.Optional;

public interface MessageService {

    void save(Message message);

    Optional<Message> find(String messageId, String consumerQueueName);

    void clean();

}
