/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): the Glide image loader choice. */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
