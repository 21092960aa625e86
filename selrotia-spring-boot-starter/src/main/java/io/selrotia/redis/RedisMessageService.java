/*
 * Records processed deliveries as fields of one shared Redis hash. find and save build the same
 * field from the queue and id, and clean drops the whole hash.
 */
package io.selrotia.redis;

import io.selrotia.Message;
import io.selrotia.MessageService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * MessageService on one Redis hash whose fields are the (consumer queue, message id) pairs.
 */
@RequiredArgsConstructor
public class RedisMessageService implements MessageService {

    private static final String KEY = "selrotia:messages";

    private final StringRedisTemplate redisTemplate;

    @Override
    public void save(Message message) {
        // The stored value is never read; find checks only whether the field exists.
        redisTemplate.opsForHash().put(KEY, field(message.getMessageId(), message.getConsumerQueueName()), "1");
    }

    @Override
    public Optional<Message> find(String messageId, String consumerQueueName) {
        return redisTemplate.opsForHash().hasKey(KEY, field(messageId, consumerQueueName))
                ? Optional.of(new Message(messageId, consumerQueueName)) : Optional.empty();
    }

    @Override
    public void clean() {
        // Deleting the single key forgets every recorded pair at once, so every message can be
        // processed again.
        redisTemplate.delete(KEY);
    }

    private static String field(String messageId, String consumerQueueName) {
        // Prefixing the queue name's length keeps pairs distinct even when names contain colons:
        // queue "a:b" with id "c" gives "3:a:b:c", while queue "a" with id "b:c" gives "1:a:b:c".
        return consumerQueueName.length() + ":" + consumerQueueName + ":" + messageId;
    }
}
