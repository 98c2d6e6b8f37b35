package com.pelmebex.blogit.ui.posts;

interface EditorCallbacks {}
