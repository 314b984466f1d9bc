package com.bratenix.core.queue;

/**
 * 任务处理顺序：FIFO 先进先出，LIFO 后进先出
 */
public enum QueueProcessingType {
	FIFO, LIFO
}
