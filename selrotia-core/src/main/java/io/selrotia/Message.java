package io.selrotia;

import lombok.Value;

/**
 * A processed delivery: its message id and the consumer queue it came from.
 */
@Value
public class Message {

    String messageId;
    String consumerQueueName;
}
