/*
 * Rich editor page script, driven by RichEditor.java:
 * - the app calls the RE.* functions and the globals setTitle / setTitlePlaceholder;
 * - the page sends the body HTML back by navigating to re-callback://<encoded html>, and reports to
 *   the JavaScript interface "zequinha": onTagChanges(comma-separated active formats and tags),
 *   onCursorPosition(text offset of the caret), onPostTitleUpdate(encoded title).
 * Formatting is done with document.execCommand on the contenteditable body.
 */
var RE = {};

RE.editor = document.getElementById('editor');
RE.title = document.getElementById('title');

// Values from the app are encoded with java.net.URLEncoder (space as '+').
RE.decode = function(value) {
    return decodeURIComponent(String(value).replace(/\+/g, ' '));
};

RE.escape = function(value) {
    return String(value).replace(/&/g, '&amp;').replace(/"/g, '&quot;')
        .replace(/</g, '&lt;').replace(/>/g, '&gt;');
};

RE.zequinha = function() {
    return (typeof zequinha !== 'undefined') ? zequinha : null;
};

RE.getHtml = function() {
    return RE.editor.innerHTML;
};

// Sends the body to the app.
RE.callback = function() {
    window.location.href = 're-callback://' + encodeURIComponent(RE.getHtml());
};

RE.setHtml = function(contents) {
    RE.editor.innerHTML = RE.decode(contents);
    RE.enabledEditingItems();
};

RE.setPlaceholder = function(placeholder) {
    RE.editor.setAttribute('placeholder', placeholder);
};

RE.setBaseFontSize = function(size) {
    RE.editor.style.fontSize = size;
};

RE.setPadding = function(left, top, right, bottom) {
    RE.editor.style.paddingLeft = left;
    RE.editor.style.paddingTop = top;
    RE.editor.style.paddingRight = right;
    RE.editor.style.paddingBottom = bottom;
};

RE.setTextAlign = function(align) {
    RE.editor.style.textAlign = align;
};

RE.setVerticalAlign = function(align) {
    RE.editor.style.verticalAlign = align;
};

RE.exec = function(command, value) {
    document.execCommand(command, false, value === undefined ? null : value);
    RE.enabledEditingItems();
    RE.callback();
};

RE.undo = function() { RE.exec('undo'); };
RE.redo = function() { RE.exec('redo'); };
RE.removeFormat = function() { RE.exec('removeFormat'); };
RE.setBold = function() { RE.exec('bold'); };
RE.setItalic = function() { RE.exec('italic'); };
RE.setUnderline = function() { RE.exec('underline'); };
RE.setStrikeThrough = function() { RE.exec('strikeThrough'); };
RE.setIndent = function() { RE.exec('indent'); };
RE.setOutdent = function() { RE.exec('outdent'); };
RE.setBullets = function() { RE.exec('insertUnorderedList'); };
RE.setNumbers = function() { RE.exec('insertOrderedList'); };
RE.setJustifyLeft = function() { RE.exec('justifyLeft'); };
RE.setJustifyCenter = function() { RE.exec('justifyCenter'); };
RE.setJustifyRight = function() { RE.exec('justifyRight'); };
RE.setJustifyFull = function() { RE.exec('justifyFull'); };
RE.setHeading = function(heading) { RE.exec('formatBlock', '<h' + heading + '>'); };
RE.setParagraphTag = function() { RE.exec('formatBlock', '<p>'); };
RE.setDivTag = function() { RE.exec('formatBlock', '<div>'); };
RE.setBlockquote = function() { RE.exec('formatBlock', '<blockquote>'); };

RE.insertHtml = function(html) {
    RE.restoreSelection();
    RE.exec('insertHTML', html);
};

RE.insertImage = function(url, alt, width, height, align, title) {
    var html = '<img src="' + RE.escape(url) + '" alt="' + RE.escape(alt) + '"';
    if (width) { html += ' width="' + RE.escape(width) + '"'; }
    if (height) { html += ' height="' + RE.escape(height) + '"'; }
    if (align) { html += ' align="' + RE.escape(align) + '"'; }
    if (title) { html += ' title="' + RE.escape(title) + '"'; }
    RE.insertHtml(html + '>');
};

RE.insertYoutubeVideoWH = function(url, width, height) {
    RE.insertHtml('<iframe width="' + RE.escape(width) + '" height="' + RE.escape(height)
        + '" src="' + RE.escape(url) + '" frameborder="0" allowfullscreen></iframe>');
};

// A selected text becomes the link; with no selection the title is inserted as the link text.
RE.insertLink = function(href, title) {
    RE.restoreSelection();
    var sel = window.getSelection();
    if (sel.rangeCount > 0 && !sel.getRangeAt(0).collapsed) {
        RE.exec('createLink', href);
    } else {
        RE.exec('insertHTML', '<a href="' + RE.escape(href) + '">' + RE.escape(title || href) + '</a>');
    }
};

RE.insertReadMore = function() {
    RE.insertHtml('<hr class="more">');
};

// Caret position as a text offset in the body.
RE.caretOffset = function() {
    var sel = window.getSelection();
    if (sel.rangeCount === 0 || !RE.editor.contains(sel.anchorNode)) {
        return -1;
    }
    var range = sel.getRangeAt(0).cloneRange();
    range.selectNodeContents(RE.editor);
    range.setEnd(sel.focusNode, sel.focusOffset);
    return range.toString().length;
};

RE.setCursorPosition = function(pos) {
    var offset = parseInt(pos, 10);
    if (isNaN(offset) || offset < 0) {
        RE.focus();
        return;
    }
    var walker = document.createTreeWalker(RE.editor, NodeFilter.SHOW_TEXT, null, false);
    var node;
    while ((node = walker.nextNode()) !== null) {
        if (offset <= node.length) {
            var range = document.createRange();
            range.setStart(node, offset);
            range.collapse(true);
            RE.select(range);
            RE.editor.focus();
            return;
        }
        offset -= node.length;
    }
    RE.focus();
};

RE.select = function(range) {
    var sel = window.getSelection();
    sel.removeAllRanges();
    sel.addRange(range);
    RE.savedRange = range;
};

RE.saveSelection = function() {
    var sel = window.getSelection();
    if (sel.rangeCount > 0 && RE.editor.contains(sel.anchorNode)) {
        RE.savedRange = sel.getRangeAt(0).cloneRange();
    }
};

// Puts the caret back in the body when the app inserts something after the focus moved away.
RE.restoreSelection = function() {
    var sel = window.getSelection();
    if (sel.rangeCount > 0 && RE.editor.contains(sel.anchorNode)) {
        return;
    }
    RE.editor.focus();
    if (RE.savedRange) {
        sel.removeAllRanges();
        sel.addRange(RE.savedRange);
    }
};

// Focus with the caret at the end of the body.
RE.focus = function() {
    var range = document.createRange();
    range.selectNodeContents(RE.editor);
    range.collapse(false);
    RE.editor.focus();
    RE.select(range);
};

// Reports the formats active at the caret (e.g. "bold,italic,h2") and the caret position.
RE.enabledEditingItems = function() {
    var items = [];
    var commands = ['bold', 'italic', 'underline', 'strikeThrough', 'subscript', 'superscript',
        'insertOrderedList', 'insertUnorderedList', 'justifyLeft', 'justifyCenter', 'justifyRight',
        'justifyFull'];
    for (var i = 0; i < commands.length; i++) {
        if (document.queryCommandState(commands[i])) {
            items.push(commands[i]);
        }
    }
    var sel = window.getSelection();
    var node = sel.rangeCount > 0 ? sel.anchorNode : null;
    while (node && node !== RE.editor && RE.editor.contains(node)) {
        if (node.nodeType === 1) {
            var tag = node.tagName.toLowerCase();
            if (items.indexOf(tag) < 0) {
                items.push(tag);
            }
        }
        node = node.parentNode;
    }
    var bridge = RE.zequinha();
    if (bridge) {
        bridge.onTagChanges(items.join(','));
        bridge.onCursorPosition(String(RE.caretOffset()));
    }
};

RE.onEdit = function() {
    RE.saveSelection();
    RE.enabledEditingItems();
};

RE.editor.addEventListener('input', function() { RE.callback(); });
RE.editor.addEventListener('keyup', RE.onEdit);
RE.editor.addEventListener('click', RE.onEdit);
RE.editor.addEventListener('blur', RE.saveSelection);

RE.title.addEventListener('input', function() {
    var bridge = RE.zequinha();
    if (bridge) {
        bridge.onPostTitleUpdate(encodeURIComponent(RE.title.value));
    }
});

function setTitle(contents) {
    RE.title.value = RE.decode(contents);
}

function setTitlePlaceholder(placeholder) {
    RE.title.setAttribute('placeholder', placeholder);
}
