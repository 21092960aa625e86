/*
 * Spring calls this for each bean after it is initialized. Every Rabbit listener container factory
 * gets the message interceptor added to its advice chain, so containers built from it fill the
 * context for each delivery.
 */
package io.selrotia;

import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.aopalliance.aop.Advice;
import org.springframework.amqp.rabbit.config.AbstractRabbitListenerContainerFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ObjectUtils;

/**
 * Appends the message interceptor to the advice chain of every listener container factory.
 */
@RequiredArgsConstructor
public class RabbitMqBeanPostProcessor implements BeanPostProcessor {

    private final MessageInterceptor messageInterceptor;

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof AbstractRabbitListenerContainerFactory<?> factory) {
            // A factory with no advice chain returns null here; the empty array makes the
            // interceptor the chain's only element, and an existing chain keeps its earlier advice
            // ahead of it.
            final Advice[] chain = Objects.requireNonNullElse(factory.getAdviceChain(), new Advice[0]);
            factory.setAdviceChain(ObjectUtils.addObjectToArray(chain, messageInterceptor));
        }
        return bean;
    }
}
