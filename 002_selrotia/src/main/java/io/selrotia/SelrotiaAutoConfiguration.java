package io.selrotia;

import io.selrotia.redis.SelrotiaRedisConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Startup fails unless some configuration in the context supplies the IdempotentMessageService
 * bean that idempotencyBarrier requires; this class does not declare one.
 */
@Configuration
@Import({SelrotiaRedisConfiguration.class, SelrotiaSchedulerConfiguration.class})
@EnableConfigurationProperties(SelrotiaProperties.class)
@EnableTransactionManagement
@AutoConfigureAfter(SelrotiaRedisConfiguration.class)
public class SelrotiaAutoConfiguration {

    // Singleton bean, so the interceptor and the barrier receive the same instance and work on one
    // shared object.
    @Bean
    public IdempotentMessageContextService contextService() {
        return new IdempotentMessageContextService();
    }

    @Bean
    public MessageInterceptor messageInterceptor(IdempotentMessageContextService serviceContext) {
        return new MessageInterceptor(serviceContext);
    }

    @Bean
    public IdempotencyBarrier idempotencyBarrier(IdempotentMessageContextService idempotentMessageContextService, IdempotentMessageService idempotentMessageService) {
        return new IdempotencyBarrier(idempotentMessageContextService, idempotentMessageService);
    }

    @Bean
    public RabbitMqBeanPostProcessor rabbitMqBeanPostProcessor(MessageInterceptor messageInterceptor) {
        return new RabbitMqBeanPostProcessor(messageInterceptor);
    }
}
