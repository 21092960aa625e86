/*
 * Registers a Redis-backed MessageService built on the application's StringRedisTemplate, only
 * when that class is on the classpath.
 */
package io.selrotia.redis;

import io.selrotia.MessageService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Redis-backed MessageService, when Spring Data Redis is present and the application declares none.
 */
@Configuration
@ConditionalOnClass(StringRedisTemplate.class)
public class RedisAutoConfiguration {

    /**
     * A MessageService bean declared by the application takes precedence; this one is created only
     * when none exists.
     */
    @ConditionalOnMissingBean(MessageService.class)
    @Bean
    public MessageService redisMessageService(StringRedisTemplate redisTemplate) {
        return new RedisMessageService(redisTemplate);
    }
}
