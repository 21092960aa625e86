/*
 * Wires the messaging beans: one ContextService instance is created and injected into both
 * MessageInterceptor and IdempotencyBarrier, and the interceptor is then handed to
 * RabbitMqBeanPostProcessor. The Redis and scheduler configurations are pulled in through @Import.
 * SelrotiaProperties is registered for binding, and annotation-driven transaction management is
 * switched on.
 */
package io.selrotia;

import io.selrotia.redis.RedisAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Startup fails unless some configuration in the context supplies the MessageService
 * bean that idempotencyBarrier requires; this class does not declare one.
 */
@Configuration
@Import({RedisAutoConfiguration.class, SelrotiaSchedulerConfiguration.class})
@EnableConfigurationProperties(SelrotiaProperties.class)
@EnableTransactionManagement
@AutoConfigureAfter(RedisAutoConfiguration.class)
public class SelrotiaAutoConfiguration {

    @Bean
    public ContextService contextService() {
        return new ContextService();
    }

    @Bean
    public MessageInterceptor messageInterceptor(ContextService contextService) {
        return new MessageInterceptor(contextService);
    }

    // Spring resolves both arguments by type, so the barrier works with the same ContextService
    // instance as the interceptor.
    @Bean
    public IdempotencyBarrier idempotencyBarrier(ContextService contextService, MessageService messageService) {
        return new IdempotencyBarrier(contextService, messageService);
    }

    @Bean
    public RabbitMqBeanPostProcessor rabbitMqBeanPostProcessor(MessageInterceptor messageInterceptor) {
        return new RabbitMqBeanPostProcessor(messageInterceptor);
    }
}
