package com.norvonor.core.map.routing

/** Binary min-heap of half-edge ids keyed by priority (the A* open set); duplicates allowed. */
internal class MinHeap(capacity: Int) {
    private var items = IntArray(capacity)
    private var keys = DoubleArray(capacity)
    private var size = 0

    fun isNotEmpty(): Boolean = size > 0

    fun push(item: Int, priority: Double) {
        if (size == items.size) {
            items = items.copyOf(maxOf(1, size * 2))
            keys = keys.copyOf(items.size)
        }
        // Sift up: parents with a larger key move down into the hole.
        var i = size++
        while (i > 0) {
            val parent = (i - 1) / 2
            if (keys[parent] <= priority) break
            items[i] = items[parent]; keys[i] = keys[parent]
            i = parent
        }
        items[i] = item; keys[i] = priority
    }

    /** Removes and returns the item with the lowest priority; the heap must not be empty. */
    fun pop(): Int {
        val top = items[0]
        val item = items[--size]
        val key = keys[size]
        // Sift down the last item from the root, following the smaller child.
        var i = 0
        while (true) {
            var child = 2 * i + 1
            if (child >= size) break
            if (child + 1 < size && keys[child + 1] < keys[child]) child++
            if (keys[child] >= key) break
            items[i] = items[child]; keys[i] = keys[child]
            i = child
        }
        items[i] = item; keys[i] = key
        return top
    }
}
