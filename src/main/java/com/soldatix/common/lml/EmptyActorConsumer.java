package com.soldatix.common.lml;

import com.github.czyzby.lml.parser.action.ActorConsumer;

/**
 * Action that ignores its argument and always returns null.
 */
public class EmptyActorConsumer implements ActorConsumer<Void, Object> {

    @Override
    public Void consume(Object object) {
        return null;
    }

}
