/*
 * Base class whose constructor fills subclass @Inject fields from the shared graph.
 */
package com.dravorio.bustracking.Injection;

public class BaseComponent {

    protected BaseComponent() {
        GraphProvider.getInstance().getGraph().inject(this);
    }


}
