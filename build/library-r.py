"""Writes the R class of each library package (its R.txt's symbols) with the values aapt gave the app.
Usage: library-r.py APP_R_TXT OUT_DIR AAR_DIR..."""
import os
import re
import sys

LINE = re.compile(r'(int(?:\[\])?) (\w+) (\w+) (.*)')


def symbols(path):
    table = {}
    for line in open(path, encoding='utf-8'):
        m = LINE.match(line.strip())
        if m:
            kind, rtype, name, value = m.groups()
            table[(rtype, name)] = (kind, value)
    return table


app = symbols(sys.argv[1])
by_package = {}
for aar in sys.argv[3:]:
    rtxt = os.path.join(aar, 'R.txt')
    if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    manifest = open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    by_package.setdefault(package, set()).update(k for k in symbols(rtxt) if k in app)
for package, keys in by_package.items():
    if package == 'cc.bridenex.community':
        continue
    types = {}
    for rtype, name in sorted(keys):
        kind, value = app[(rtype, name)]
        types.setdefault(rtype, []).append('    public static %s %s = %s;' % (kind, name, value))
    folder = os.path.join(sys.argv[2], *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as out:
        out.write('package %s;\n\npublic final class R {\n' % package)
        for rtype, fields in types.items():
            out.write('  public static final class %s {\n%s\n  }\n' % (rtype, '\n'.join(fields)))
        out.write('}\n')
