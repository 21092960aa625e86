/*
 * This advice runs around a listener container's listener call. It stores the delivery's message
 * id and consumer queue in the per-thread context for the idempotency barrier, and it removes them
 * once the call ends.
 */
package io.selrotia;

import lombok.RequiredArgsConstructor;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.amqp.core.MessageProperties;

/**
 * Advice around a listener container's invokeListener: puts the delivery's message in the context.
 */
@RequiredArgsConstructor
public class MessageInterceptor implements MethodInterceptor {

    private final ContextService contextService;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // The context is filled only when the second argument is a single AMQP message; any other
        // argument leaves the context unset.
        if (invocation.getArguments()[1] instanceof org.springframework.amqp.core.Message amqpMessage) {
            final MessageProperties properties = amqpMessage.getMessageProperties();
            contextService.set(new Message(properties.getMessageId(), properties.getConsumerQueue()));
        }
        try {
            return invocation.proceed();
        } finally {
            // Clearing in finally stops a reused listener thread from carrying one delivery's
            // message into the next, even when the listener throws.
            contextService.clear();
        }
    }
}
