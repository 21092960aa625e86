/*
 * Wires the idempotency layer into a Spring context by importing the Redis and scheduler
 * configurations, binding SelrotiaProperties, enabling transaction management and declaring its
 * beans. The ContextService bean is injected into both the message interceptor and the idempotency
 * barrier. The RabbitMQ bean post-processor receives that interceptor, and the barrier also needs
 * a MessageService.
 */
package io.selrotia;

import io.selrotia.redis.RedisAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Spring Boot autoconfiguration for selrotia's idempotency layer.
 */
@Configuration
@Import({RedisAutoConfiguration.class, SelrotiaSchedulerConfiguration.class})
@EnableConfigurationProperties({SelrotiaProperties.class})
@EnableTransactionManagement
@AutoConfigureAfter(RedisAutoConfiguration.class)
public class IdempotencyAutoConfiguration {

    @Bean
    public ContextService contextService() {
        return new ContextService();
    }

    @Bean
    public MessageInterceptor messageInterceptor(ContextService contextService) {
        return new MessageInterceptor(contextService);
    }

    @Bean
    public IdempotencyBarrier idempotencyBarrier(ContextService contextService, MessageService messageService) {
        return new IdempotencyBarrier(contextService, messageService);
    }

    // Building this post-processor first requires the interceptor, and through it the
    // ContextService.
    @Bean
    public RabbitMqBeanPostProcessor rabbitMqBeanPostProcessor(MessageInterceptor interceptor) {
        return new RabbitMqBeanPostProcessor(interceptor);
    }

    /**
     * Default: no-op MessageService. Skipped if the application registers its own bean.
     */
    @ConditionalOnMissingBean(MessageService.class)
    @Bean
    public MessageService messageService() {
        // An application-defined MessageService suppresses this default, and the barrier then
        // receives the application's bean instead.
        return new NoOpMessageService();
    }
}
