/*
 * Runs a full Spring Boot application against a RabbitMQ broker and sends three messages where one
 * id repeats. It checks that the listener sees each id only once, in the order sent.
 */
package io.selrotia.sample;

import static org.assertj.core.api.Assertions.assertThat;

import io.selrotia.MessageService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;

@SpringBootTest
class IdempotencyBarrierTest {

    /**
     * This field is static so the listener in the nested application and the test method share one
     * queue of received bodies.
     */
    private static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private MessageService messageService;

    @Test
    void processesEachMessageIdOnce() throws InterruptedException {
        // The store can keep ids from earlier runs, so clearing it first lets "a" and "b" be
        // processed fresh.
        messageService.clean();
        for (final String id : new String[] {"a", "b", "a"}) {
            // The body equals the message id, and sending with only a routing key goes through the
            // default exchange straight to the queue of that name.
            rabbitTemplate.send("selrotia-test", MessageBuilder.withBody(id.getBytes()).setMessageId(id).build());
        }
        assertThat(RECEIVED.poll(10, TimeUnit.SECONDS)).isEqualTo("a");
        assertThat(RECEIVED.poll(10, TimeUnit.SECONDS)).isEqualTo("b");
        // The second "a" has the same id on the same consumer queue, so the barrier skips it and
        // nothing more arrives within 2 seconds.
        assertThat(RECEIVED.poll(2, TimeUnit.SECONDS)).isNull();
    }

    @SpringBootApplication
    static class App {

        @Bean
        Queue queue() {
            // The queue is non-durable, non-exclusive and auto-deleted, so it does not outlive the
            // test's connection.
            return new Queue("selrotia-test", false, false, true);
        }

        @RabbitListener(queues = "selrotia-test")
        public void listen(String body) {
            RECEIVED.add(body);
        }
    }
}
