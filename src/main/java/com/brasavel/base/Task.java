package com.brasavel.base;

/**
 * service 使用的runable
 */
abstract class Task implements Runnable {

}
