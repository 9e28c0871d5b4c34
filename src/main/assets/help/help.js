// Search, highlight and section jumps for the help pages. UserHelpActivity calls these functions
// through javascript: URLs and receives the match count through the jsInterface bridge.
var MyApp_highlights = [];
var MyApp_current = -1;

function MyApp_HighlightAllOccurencesOfString(query) {
    MyApp_RemoveAllHighlights();
    if (!query) return;
    var needle = query.toLowerCase();
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var nodes = [];
    while (walker.nextNode()) {
        var parent = walker.currentNode.parentNode;
        if (parent && parent.nodeName !== 'SCRIPT' && parent.nodeName !== 'STYLE') nodes.push(walker.currentNode);
    }
    for (var i = 0; i < nodes.length; i++) {
        var node = nodes[i];
        var text = node.nodeValue;
        var at = text.toLowerCase().indexOf(needle);
        while (at >= 0) {
            var match = node.splitText(at);
            node = match.splitText(needle.length);
            var span = document.createElement('span');
            span.className = 'highlight';
            match.parentNode.replaceChild(span, match);
            span.appendChild(match);
            MyApp_highlights.push(span);
            text = node.nodeValue;
            at = text.toLowerCase().indexOf(needle);
        }
    }
    if (MyApp_highlights.length > 0) MyApp_FirstHighlightsText();
}

function getFoundHighlights() {
    if (window.jsInterface) window.jsInterface.sendFoundHighlights(String(MyApp_highlights.length));
    return MyApp_highlights.length;
}

function MyApp_RemoveAllHighlights() {
    for (var i = 0; i < MyApp_highlights.length; i++) {
        var span = MyApp_highlights[i];
        var parent = span.parentNode;
        if (!parent) continue;
        while (span.firstChild) parent.insertBefore(span.firstChild, span);
        parent.removeChild(span);
        parent.normalize();
    }
    MyApp_highlights = [];
    MyApp_current = -1;
}

function MyApp_ShowHighlight(index) {
    if (MyApp_highlights.length === 0) return;
    if (MyApp_current >= 0) MyApp_highlights[MyApp_current].className = 'highlight';
    MyApp_current = (index + MyApp_highlights.length) % MyApp_highlights.length;
    var span = MyApp_highlights[MyApp_current];
    span.className = 'highlight current';
    span.scrollIntoView();
}

function MyApp_FirstHighlightsText() { MyApp_ShowHighlight(0); }
function MyApp_NextHighlightsText() { MyApp_ShowHighlight(MyApp_current + 1); }
function MyApp_PrevHighlightsText() { MyApp_ShowHighlight(MyApp_current - 1); }

// The phone's section list passes the section's shown text; an anchor name works too.
function scrollToSection(section) {
    var anchors = document.getElementsByTagName('a');
    for (var i = 0; i < anchors.length; i++) {
        var a = anchors[i];
        if (a.getAttribute('name') === section || a.textContent === section) {
            a.scrollIntoView();
            return true;
        }
    }
    return false;
}
