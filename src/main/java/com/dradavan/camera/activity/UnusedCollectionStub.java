package com.dradavan.camera.activity;

/**
 * Declares no fields or methods, and nothing refers to it.
 */
class UnusedCollectionStub {
}
