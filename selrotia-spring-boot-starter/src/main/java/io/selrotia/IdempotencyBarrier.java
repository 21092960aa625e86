/*
 * Wraps every method annotated with @RabbitListener and skips it when the store already holds this
 * delivery's message id for its consumer queue; in that case it returns null without running the
 * listener. Otherwise it runs the listener and then records the pair. The message comes from the
 * per-thread context, which MessageInterceptor fills earlier on the same listener thread.
 */
package io.selrotia;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Skips a @RabbitListener method whose message was already processed on the same consumer queue.
 */
@Slf4j
@Aspect
@RequiredArgsConstructor
public class IdempotencyBarrier {

    private final ContextService contextService;
    private final MessageService messageService;

    @Around("@annotation(org.springframework.amqp.rabbit.annotation.RabbitListener)")
    public Object process(ProceedingJoinPoint joinPoint) throws Throwable {
        final Message message = contextService.get();
        if (messageService.find(message.getMessageId(), message.getConsumerQueueName()).isPresent()) {
            log.info("Skipping message {} already processed on {}", message.getMessageId(), message.getConsumerQueueName());
            return null;
        }
        final Object result = joinPoint.proceed();
        // The pair is saved only after proceed returns, so a listener that throws leaves no record
        // and a redelivery of that message runs the listener again.
        messageService.save(message);
        return result;
    }
}
