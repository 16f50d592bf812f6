package com.talsavia.ads;

/**
 * The various states of an AdView. All posible states begins with NEW, then progress to LOADING, SHOWN, CLICKED, and DONE.
 */
enum AdViewState {

    /**
     * The initial state of the AdView.
     */
    NEW,

    /**
     * The second state.  
     */
    LOADING,

    /**
     * The third state.
     */
    SHOWN,

    /**
     * The fourth state. 
     */
    CLICKED,

    /**
     * The fifth state. 
     */
    DONE;
}
