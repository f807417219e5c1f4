package com.dradavan.camera.activity;

/**
 * Declares no fields or methods, and no shown code refers to it.
 */
class UnusedCollectionStub {
}
