/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): image loader type (the system picker draws its own). */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
