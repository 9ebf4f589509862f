/*
 * The combat record pages: tabs, and the record data fetched through the app.
 *
 * A page links this file and fight.css relative to file:///android_asset/fight/. Its tabs are
 * <a href="#tab_N"> links in .tabs over <section id="tab_N"> blocks; the one in the page address
 * (#tab_4 for "my heroes") or the first is shown. When <body data-src="URL"> names the record
 * data, the app fetches it (a jsbridge:// request, answered as fightData({"result": body})) and
 * every element with data-field="a.b" shows that value of the JSON, every <ul data-list="key">
 * lists that array, one <li> per item with its values.
 */
(function () {
    function show(id) {
        var tabs = document.querySelectorAll('.tabs a'), sections = document.querySelectorAll('section');
        var i, found = false;
        for (i = 0; i < sections.length; i++) {
            if (sections[i].id === id) { found = true; }
        }
        if (!found && sections.length) { id = sections[0].id; }
        for (i = 0; i < sections.length; i++) {
            sections[i].className = sections[i].id === id ? 'on' : '';
        }
        for (i = 0; i < tabs.length; i++) {
            tabs[i].className = tabs[i].getAttribute('href') === '#' + id ? 'on' : '';
        }
    }

    function value(data, path) {
        var parts = path.split('.'), v = data;
        for (var i = 0; i < parts.length && v !== undefined && v !== null; i++) { v = v[parts[i]]; }
        return v === undefined || v === null ? '' : v;
    }

    window.fightData = function (answer) {
        var data;
        try { data = JSON.parse(answer.result); } catch (e) { return; }
        if (data && data.root) { data = data.root; }
        var fields = document.querySelectorAll('[data-field]'), lists = document.querySelectorAll('[data-list]'), i, j;
        for (i = 0; i < fields.length; i++) {
            fields[i].textContent = value(data, fields[i].getAttribute('data-field'));
        }
        for (i = 0; i < lists.length; i++) {
            var items = value(data, lists[i].getAttribute('data-list')), html = '';
            for (j = 0; items && j < items.length; j++) {
                var item = items[j], text = [];
                if (typeof item === 'object') {
                    for (var k in item) { if (item.hasOwnProperty(k)) { text.push(item[k]); } }
                } else {
                    text.push(item);
                }
                html += '<li>' + text.join('　').replace(/</g, '&lt;') + '</li>';
            }
            lists[i].innerHTML = html || '<li class="empty">暂无数据</li>';
        }
    };

    document.addEventListener('DOMContentLoaded', function () {
        var tabs = document.querySelectorAll('.tabs a');
        for (var i = 0; i < tabs.length; i++) {
            tabs[i].addEventListener('click', function (e) {
                e.preventDefault();
                show(this.getAttribute('href').substring(1));
            });
        }
        show(location.hash ? location.hash.substring(1) : '');
        var src = document.body.getAttribute('data-src');
        if (src) {
            location.href = 'jsbridge://' + encodeURIComponent(JSON.stringify({url: src, h: {}, jsonp: 'fightData'}));
        }
    });
})();
